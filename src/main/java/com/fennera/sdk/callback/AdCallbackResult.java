/*
 * Holds a callback result made of a success flag, an integer result code, an ad type string and a
 * script flag, and makes it Parcelable so it can be passed across Android components. Instances
 * come from the empty constructor (defaults below), the value constructor, or CREATOR, which
 * rebuilds one from what writeToParcel wrote.
 */
package com.fennera.sdk.callback;

import android.os.Parcel;
import android.os.Parcelable;

public class AdCallbackResult implements Parcelable {

    /**
     * These initial values remain when the empty constructor is used or when the Parcel
     * constructor receives null.
     */
    private boolean mIsSuccess = false;

    private int mResCode = -222;

    private String mAdType = "z";

    private boolean mIsScript = false;

    public AdCallbackResult() {
    }

    public AdCallbackResult( boolean pIsSuccess, int pResCode, String pAdType, boolean pIsScript ) {
        mIsSuccess = pIsSuccess;
        mResCode = pResCode;
        mAdType = pAdType;
        mIsScript = pIsScript;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess( boolean pIsSuccess ) {
        mIsSuccess = pIsSuccess;
    }

    public int getResCode() {
        return mResCode;
    }

    public void setResCode( int pResCode ) {
        mResCode = pResCode;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType( String pAdType ) {
        mAdType = pAdType;
    }

    public boolean isScript() {
        return mIsScript;
    }

    public void setScript( boolean pIsScript ) {
        mIsScript = pIsScript;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel pDest, int pFlags ) {
        if( pDest != null ) {
            // The write order (success byte, code, type, script byte) must match the reads in the
            // Parcel constructor exactly; each boolean travels as one byte, 1 for true and 0 for
            // false.
            pDest.writeByte( ( byte ) ( mIsSuccess ? 1 : 0 ) );
            pDest.writeInt( mResCode );
            pDest.writeString( mAdType );
            pDest.writeByte( ( byte ) ( mIsScript ? 1 : 0 ) );
        }
    }

    public AdCallbackResult( Parcel pIn ) {
        if( pIn != null ) {
            mIsSuccess = pIn.readByte() != 0;
            mResCode = pIn.readInt();
            // Comes back null if a null ad type was written.
            mAdType = pIn.readString();
            mIsScript = pIn.readByte() != 0;
        }
    }

    public static final Creator<AdCallbackResult> CREATOR = new Creator<AdCallbackResult>() {
        @Override
        public AdCallbackResult createFromParcel( Parcel source ) {
            return new AdCallbackResult( source );
        }

        @Override
        public AdCallbackResult[] newArray( int size ) {
            return new AdCallbackResult[size];
        }
    };
}
