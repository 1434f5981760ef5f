/*
 * Bundles a script flag, a list of ProductModel entries and a gubun string for a callback, and
 * makes the bundle Parcelable. The list is privately owned: the constructor and setter copy the
 * passed elements into it, the getter returns that internal list itself, and writeToParcel emits
 * it as a typed list that the Parcel constructor rebuilds with ProductModel.CREATOR.
 */
package com.fennera.sdk.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.sdk.ProductModel;

import java.util.ArrayList;

public class AdDataForCallback implements Parcelable {

    private boolean mIsScript;

    private ArrayList<ProductModel> mAdProductModelList;

    private String mGubun;

    public AdDataForCallback( boolean pIsScript, ArrayList<ProductModel> pAdProductModelList, String pGubun ) {
        mIsScript = pIsScript;
        setAdProductModelList( pAdProductModelList );
        mGubun = pGubun;
    }

    public boolean isScript() {
        return mIsScript;
    }

    public void setScript( boolean pIsScript ) {
        mIsScript = pIsScript;
    }

    public ArrayList<ProductModel> getAdProductModelList() {
        return mAdProductModelList;
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to the argument
     * don't show here, though the ProductModel objects themselves are shared. A null argument
     * empties an existing list but leaves a never-created list null, so constructing with null
     * makes getAdProductModelList return null.
     */
    public void setAdProductModelList( ArrayList<ProductModel> pAdProductModelList ) {
        if( pAdProductModelList != null ) {
            if( mAdProductModelList != null ) {
                mAdProductModelList.clear();
                mAdProductModelList.addAll( pAdProductModelList );
            } else {
                mAdProductModelList = new ArrayList<>();
                mAdProductModelList.addAll( pAdProductModelList );
            }
        } else if( mAdProductModelList != null ) {
            mAdProductModelList.clear();
        }
    }

    public String getGubun() {
        return mGubun;
    }

    public void setGubun( String pGubun ) {
        mGubun = pGubun;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel pDest, int pFlags ) {
        if( pDest != null ) {
            // The order is script byte, gubun, then the list; the Parcel constructor reads in this
            // same order, so both must change together.
            pDest.writeByte( ( byte ) ( mIsScript ? 1 : 0 ) );
            pDest.writeString( mGubun );
            pDest.writeTypedList( mAdProductModelList );
        }
    }

    public AdDataForCallback() {
    }

    public AdDataForCallback( Parcel pIn ) {
        if( pIn != null ) {
            mIsScript = pIn.readByte() != 0;
            mGubun = pIn.readString();
            // The field is always null at this point in a fresh object, so a new list is created
            // for readTypedList to fill.
            if( mAdProductModelList == null ) {
                mAdProductModelList = new ArrayList<>();
            }
            pIn.readTypedList( mAdProductModelList, ProductModel.CREATOR );
        }
    }

    public static final Creator<AdDataForCallback> CREATOR = new Creator<AdDataForCallback>() {
        @Override
        public AdDataForCallback createFromParcel( Parcel source ) {
            return new AdDataForCallback( source );
        }

        @Override
        public AdDataForCallback[] newArray( int size ) {
            return new AdDataForCallback[size];
        }
    };
}
