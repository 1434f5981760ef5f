/*
 * Picks which targeting item to show next and counts how often the current kind has been shown.
 * All state lives in preferences through SpManager rather than in fields, so every instance sees
 * the same values. checkDataDB walks the stages SR, SP, KL and UM, then falls back to a random
 * ST/AD sequence. Once the shared count reaches a stage's limit, it deletes that stage's front row
 * and records the chosen kind and row seq. The caller then passes the kind actually shown to
 * updateFrequency, which resets or increments the count and deletes recorded rows of higher stages
 * through removeDataDB.
 */
package com.fennera.sdk;

import android.content.Context;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;

import java.util.ArrayList;

public class FrequencyCheck {

    /**
     * Preference keys for the saved recommendation (SP) product; a seq of -1 with empty strings
     * marks it as cleared.
     */
    protected static final String SAVE_RECOMMENDATION_PCODE = "SAVE_RECOMMENDATION_PCODE";
    protected static final String SAVE_RECOMMENDATION_SEQ   = "SAVE_RECOMMENDATION_SEQ";
    protected static final String SAVE_RECOMMENDATION_ID    = "SAVE_RECOMMENDATION_ID";
    /**
     * Key of the kind last passed to updateFrequency, compared there to decide whether the shared
     * count restarts.
     */
    protected static final String SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN = "SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN";

    /**
     * Display limits per stage; the constructor writes MAX_FREQUENCY_PRODUCT as the SR, SP, KL and
     * UM limit.
     */
    protected static final int MAX_FREQUENCY_PRODUCT = 20;
    protected static final int MAX_FREQUENCY_KEYWORD = 20;
    protected static final int MAX_FREQUENCY_DOMAIN  = 20;

    /**
     * Preference keys holding each kind's limit, read by the getFrequencyXX methods.
     */
    private static final String SHARED_FREQUENCY_SR = "shared_freq_sr";
    private static final String SHARED_FREQUENCY_SP = "shared_freq_sp";
    private static final String SHARED_FREQUENCY_KL = "shared_freq_kl";
    private static final String SHARED_FREQUENCY_UM = "shared_freq_rm";
    private static final String SHARED_FREQUENCY_ST = "shared_freq_st";
    private static final String SHARED_FREQUENCY_AD = "shared_freq_ad";

    /**
     * Numeric kind codes used by the frequencyGubun cursor, the stored gubun values and
     * removeDataDB's switch; updateFrequency maps the strings "SR" to "AD" onto them.
     */
    public static final int FREQUENCY_TARGET_GUBUN_SR = 1;
    public static final int FREQUENCY_TARGET_GUBUN_SP = 2;
    public static final int FREQUENCY_TARGET_GUBUN_KL = 3;
    public static final int FREQUENCY_TARGET_GUBUN_UM = 4;
    public static final int FREQUENCY_TARGET_GUBUN_ST = 5;
    public static final int FREQUENCY_TARGET_GUBUN_AD = 6;

    /**
     * Extra condition on the UM deletion branch in checkDataDB; while true, UM rows are deleted by
     * count like the other stages.
     */
    private boolean isUmMax = true;

    // 1 : SR, 2 : SP, 3 : KL, 4 : RM, 5 : ST, 6 : AD
    private static final String SHARED_FREQUENCY_GUBUN = "shared_freq_gubun";
    /**
     * Keys of the row seqs that the last checkDataDB call chose for each stage; updateFrequency
     * deletes those rows when a lower kind is shown.
     */
    private static final String SHARED_FREQUENCY_SEQ = "shared_freq_seq";
    private static final String SHARED_FREQUENCY_SEQ_KEYWORD = "shared_freq_seq_keyword";
    private static final String SHARED_FREQUENCY_SEQ_URL = "shared_freq_seq_url";
    /**
     * Key of the single display count shared by all stages; it restarts on kind changes and after
     * any SR, KL or UM delete.
     */
    private static final String SHARED_FREQUENCY_COUNT = "shared_freq_count";

    /**
     * Context for every SpManager and DBAdapter call; removeDataDB does nothing while it is null.
     */
    private Context mContext = null;

    /**
     * Each construction rewrites the SR, SP, KL and UM limits to 20, so limits set earlier through
     * the setters last only until the next instance; ST and AD limits are left as stored.
     */
    public FrequencyCheck(Context context) {
        mContext = context;
        setFrequencySR(MAX_FREQUENCY_PRODUCT);
        setFrequencySP(MAX_FREQUENCY_PRODUCT);
        setFrequencyKL(MAX_FREQUENCY_PRODUCT);
        setFrequencyUM(MAX_FREQUENCY_PRODUCT);
    }

    /**
     * Saves the row that SP will show once the SR stage runs out; checkDataDB calls it whenever
     * the chosen SR row has a pcode, overwriting any earlier one.
     */
    protected void setRecommendationProduct(int seq, String pcode, String id) {

        LogPrint.line();
        LogPrint.d("PCODE가 존재함으로 추천상품(SP)을 위해 저장한다. seq", seq);
        LogPrint.d("PCODE가 존재함으로 추천상품(SP)을 위해 저장한다. pcode", pcode);
        LogPrint.d("PCODE가 존재함으로 추천상품(SP)을 위해 저장한다. id", id);
        LogPrint.line();

        SpManager.setInteger(mContext, SAVE_RECOMMENDATION_SEQ, seq);
        SpManager.setString(mContext, SAVE_RECOMMENDATION_PCODE, pcode);
        SpManager.setString(mContext, SAVE_RECOMMENDATION_ID, id);
    }

    /**
     * Clears the saved SP product: -1 fails the 0 < seq test in checkDataDB, and the empty pcode
     * makes the SR fallbacks pick KL instead of SP.
     */
    protected void removeRecommendationProduct() {
        SpManager.setInteger(mContext, SAVE_RECOMMENDATION_SEQ, -1);
        SpManager.setString(mContext, SAVE_RECOMMENDATION_PCODE, "");
        SpManager.setString(mContext, SAVE_RECOMMENDATION_ID, "");
    }


    private int getRecommendationProductSeq() {
        return SpManager.getInteger(mContext, SAVE_RECOMMENDATION_SEQ);
    }

    protected String getRecommendationProductPcode() {
        return SpManager.getString(mContext, SAVE_RECOMMENDATION_PCODE);
    }

    protected String getRecommendationProductID() {
        return SpManager.getString(mContext, SAVE_RECOMMENDATION_ID);
    }

    /**
     * Limit setters and getters map one-to-one onto preference keys; checkDataDB compares the
     * shared count against them with >=.
     */
    protected void setFrequencySR(int value) {
        SpManager.setInteger(mContext, SHARED_FREQUENCY_SR, value);
    }

    protected void setFrequencySP(int value) {
        SpManager.setInteger(mContext, SHARED_FREQUENCY_SP, value);
    }

    protected void setFrequencyKL(int value) {
        SpManager.setInteger(mContext, SHARED_FREQUENCY_KL, value);
    }

    protected void setFrequencyUM(int value) {
        SpManager.setInteger(mContext, SHARED_FREQUENCY_UM, value);
    }

    protected void setFrequencyST(int value) {
        SpManager.setInteger(mContext, SHARED_FREQUENCY_ST, value);
    }

    protected void setFrequencyAD(int value) {
        SpManager.setInteger(mContext, SHARED_FREQUENCY_AD, value);
    }

    protected int getFrequencySR() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_SR);
    }

    protected int getFrequencySP() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_SP);
    }

    protected int getFrequencyKL() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_KL);
    }

    protected int getFrequencyUM() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_UM);
    }

    protected int getFrequencyAD() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_AD);
    }

    //정보 카운트 add
    protected void addFrequencyCount() {
        // Read, increment and write back; updateFrequency calls this once per display, so three KL
        // displays in a row leave the count at 3.
        int frequencyCount = SpManager.getInteger(mContext, SHARED_FREQUENCY_COUNT);
        frequencyCount++;
        SpManager.setInteger(mContext, SHARED_FREQUENCY_COUNT, frequencyCount);
    }

    //정보 카운트 add
    protected void addFrequencyCount(int cnt) {
        // Same as above but adds cnt; a negative cnt lowers the count.
        int frequencyCount = SpManager.getInteger(mContext, SHARED_FREQUENCY_COUNT);
        frequencyCount += cnt;
        SpManager.setInteger(mContext, SHARED_FREQUENCY_COUNT, frequencyCount);
    }

    //정보 카운트 설정
    protected void initFrequencyCount(int cnt) {
        // Overwrites the count; checkDataDB sets 1 when it moves to a stage's next row, and
        // removeDataDB sets 0 after a delete.
        SpManager.setInteger(mContext, SHARED_FREQUENCY_COUNT, cnt);
    }

    //정보 카운트 가져오기
    protected int getFrequencyCount() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_COUNT);
    }

    // 이전 정보 구분값 저장
    protected void setFrequencyGubun(int gubun) {
        // This is the kind reported as shown, distinct from the shared gubun that checkDataDB
        // records as chosen.
        SpManager.setInteger(mContext, SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN, gubun);
    }

    // 이전 정보 구분값 가져오기
    protected int getFrequencyGubun() {
        return SpManager.getInteger(mContext, SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN);
    }

    //현재 보여줄 상품 구분
    private void setSharedGubun(int gubun) {
        // Records the stage that checkDataDB picked to show.
        SpManager.setInteger(mContext, SHARED_FREQUENCY_GUBUN, gubun);
    }

    //현재 보여줄 상품 구분
    private int getSharedGubun() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_GUBUN);
    }

    //데이터 삭제시 사용할 SEQ (상품타겟팅)
    private void setSharedSeq(int seq) {
        // Seq of the SR row checkDataDB chose; updateFrequency deletes it once SP or any lower
        // kind is shown.
        SpManager.setInteger(mContext, SHARED_FREQUENCY_SEQ, seq);
    }

    protected int getSharedSeq() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_SEQ);
    }

    //데이터 삭제시 사용할 SEQ (키워드타겟팅)
    protected void setSharedSeqKeyword(int seq) {
        // Keyword row seq; updateFrequency deletes that row when UM, ST or AD is shown.
        SpManager.setInteger(mContext, SHARED_FREQUENCY_SEQ_KEYWORD, seq);
    }

    protected int getSharedSeqKeyword() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_SEQ_KEYWORD);
    }

    //데이터 삭제시 사용할 SEQ (URL타겟팅)
    protected void setSharedSeqUrl(int seq) {
        // URL row seq; updateFrequency deletes that row when ST or AD is shown.
        SpManager.setInteger(mContext, SHARED_FREQUENCY_SEQ_URL, seq);
    }

    protected int getSharedSeqUrl() {
        return SpManager.getInteger(mContext, SHARED_FREQUENCY_SEQ_URL);
    }


    private void init() {
        // Zeroes the recorded seqs before each selection, so updateFrequency deletes only rows
        // chosen by the latest checkDataDB call; 0 fails every 0 < seq test.
        setSharedSeq(0);
        setSharedSeqKeyword(0);
        setSharedSeqUrl(0);
    }

    /*
        상품타겟팅(SR) > 추천상품(SP) > 키워드타겟팅(KL) > URL타겟팅(UM) > ST/AD 순서로
        빈번도를 확인하여 노출할 정보를 ProductModel에 담아 반환한다.
        빈번도를 넘은 정보는 DB에서 삭제하고 다음 정보 또는 다음 단계로 넘어간다.
     */
    protected ProductModel checkDataDB() {
        // Starts as an empty model, which the caller gets back if no stage fills it or if an
        // exception is caught below.
        ProductModel mProductModel = new ProductModel();
        ArrayList<ProductModel> list;
        try {
            init();

            // Stage cursor: each block below runs only if the one before set the cursor to its
            // stage, so the blocks form a fall-through chain.
            int frequencyGubun = FREQUENCY_TARGET_GUBUN_SR;

            DBAdapter mAdapter = new DBAdapter(mContext);
            //상품타겟팅 빈번도 체크
            list = mAdapter.getProductTargetingInfoList();

            // Only the first two rows matter. Example: count 20, SR limit 20, rows seq 7 and 9 →
            // row 7 is deleted, the count becomes 1, seq 9 is recorded and row 9 is returned. With
            // count 5 instead, row 7 is returned and nothing is deleted.
            if (null != list && list.size() > 0) {
                LogPrint.v("checkDataDB() - 상품 타겟팅 정보 seq : " + list.get(0).getSeq() + " / pcode : " + list.get(0).getPcode());
                //상품 타겟팅 정보 빈번도 체크
                if(getFrequencyCount() >= getFrequencySR()){
                    //상품 타겟팅 정보 삭제
                    removeDataDB(frequencyGubun, list.get(0).getSeq());

                    if(1 < list.size()){
                        setSharedGubun(FREQUENCY_TARGET_GUBUN_SR);
                        // The count starts at 1 for the new row, overriding the 0 written by
                        // removeDataDB.
                        initFrequencyCount(1);
                        setSharedSeq(list.get(1).getSeq());

                        mProductModel = list.get(1);
                        // The targeting sequence lists the chosen stage and every stage after it,
                        // in fallback order.
                        mProductModel.setTargetingSequence("SR||SP||KL||UM||ST||AD");

                        // 상품 타겟팅 정보 삭제 했는데 다음 정보 상품코드가 있을 경우
                        if (!StringManager.isNullEmpty(list.get(1).getPcode())) {
                            //추천상품 정보 쉐어드에 저장
                            setRecommendationProduct(list.get(1).getSeq(), list.get(1).getPcode(), list.get(1).getId());
                        }
                    }else{
                        LogPrint.v("checkDataDB - 상품타겟팅 삭제 후 상품타겟팅 할 상품이 없음 - 키워드타겟팅으로 변경", "");
                        //상품타겟팅 삭제 후 상품타겟팅 할 상품이 없음 - 추천상품 또는 키워드타겟팅
                        if (StringManager.isNullEmpty(SpManager.getString(mContext, SAVE_RECOMMENDATION_PCODE))) {
                            frequencyGubun = FREQUENCY_TARGET_GUBUN_KL;
                        } else {
                            frequencyGubun = FREQUENCY_TARGET_GUBUN_SP;
                        }
                    }
                }else{
                    //상품 타겟팅 정보 삭제 하면 안됨
                    setSharedGubun(FREQUENCY_TARGET_GUBUN_SR);
                    setSharedSeq(list.get(0).getSeq());

                    mProductModel = list.get(0);
                    mProductModel.setTargetingSequence("SR||SP||KL||UM||ST||AD");

                    //상품 타겟팅 정보가 추천상품 정보를 가지고 있으면 쉐어드에 저장한다 .
                    if (!StringManager.isNullEmpty(list.get(0).getPcode())) {
                        //추천상품 정보 쉐어드에 저장
                        setRecommendationProduct(list.get(0).getSeq(), list.get(0).getPcode(), list.get(0).getId());
                    }
                }
            }else{
                LogPrint.v("checkDataDB - 상품타겟팅 할 상품이 없음 ", "");

                if (StringManager.isNullEmpty(SpManager.getString(mContext, SAVE_RECOMMENDATION_PCODE))) {
                    frequencyGubun = FREQUENCY_TARGET_GUBUN_KL;
                } else {
                    frequencyGubun = FREQUENCY_TARGET_GUBUN_SP;
                }
            }


            if (FREQUENCY_TARGET_GUBUN_SP == frequencyGubun) {

                // SP reuses the shared count; at the limit the saved product is cleared and
                // selection goes on to KL within this same call.
                if(getFrequencyCount() >= getFrequencySP()) {
                    // removeDataDB has no SP case, so the count is zeroed here as the other
                    // stages' deletes do; the KL check below then starts from 0.
                    removeDataDB(frequencyGubun, getRecommendationProductSeq());
                    //쉐어드에 저장해둔 추천상품정보 삭제
                    removeRecommendationProduct();
                    initFrequencyCount(0);
                    frequencyGubun = FREQUENCY_TARGET_GUBUN_KL;
                }else{
                    // A seq of -1 after removeRecommendationProduct fails this test, as does 0.
                    if(0 < getRecommendationProductSeq()) {
                        setSharedGubun(FREQUENCY_TARGET_GUBUN_SP);
                        // A fresh model built from the preferences replaces the empty model left
                        // in mProductModel.
                        mProductModel = new ProductModel();
                        mProductModel.setSeq(getRecommendationProductSeq());
                        mProductModel.setPcode(getRecommendationProductPcode());
                        mProductModel.setId(getRecommendationProductID());
                        mProductModel.setTargetingSequence("SP||KL||UM||ST||AD");
                    }else{
                        LogPrint.v("checkDataDB - SP 타게팅 정보 없음 - 키워드타겟팅으로 변경", "");
                        setSharedGubun(FREQUENCY_TARGET_GUBUN_KL);
                    }
                }
            }

            if (FREQUENCY_TARGET_GUBUN_KL == frequencyGubun) {
                // The KL and UM stages add fields to the existing mProductModel instead of
                // replacing it.
                list = mAdapter.getKeywordTargetingInfo();
                if (null != list && list.size() > 0) {
                    LogPrint.v("checkDataDB() - 키워드 타겟팅 정보 seq : " + list.get(0).getSeq() + " / keyword : " + list.get(0).getKeyword());

                    // Same pattern as SR: at the limit, the front keyword row is deleted and the
                    // second row, if any, is shown with the count set to 1.
                    if(getFrequencyCount() >= getFrequencyKL()){
                        removeDataDB(frequencyGubun, list.get(0).getSeq());

                        if(1 < list.size()){
                            setSharedGubun(FREQUENCY_TARGET_GUBUN_KL);
                            initFrequencyCount(1);
                            setSharedSeqKeyword(list.get(1).getSeq());
                            mProductModel.setKeyword(list.get(1).getKeyword());
                            mProductModel.setSeqKeyword(list.get(1).getSeq());
                            mProductModel.setTargetingSequence("KL||UM||ST||AD");
                        }else{
                            LogPrint.v("checkDataDB - 키워드타겟팅 할 상품이 없음 - URL타겟팅으로 변경", "");
                            frequencyGubun = FREQUENCY_TARGET_GUBUN_UM;
                        }
                    }else{
                        setSharedGubun(FREQUENCY_TARGET_GUBUN_KL);
                        setSharedSeqKeyword(list.get(0).getSeq());
                        mProductModel.setKeyword(list.get(0).getKeyword());
                        mProductModel.setSeqKeyword(list.get(0).getSeq());
                        mProductModel.setTargetingSequence("KL||UM||ST||AD");
                    }
                } else {
                    //키워드 타겟팅 없음
                    LogPrint.v("checkDataDB - 키워드타겟팅 할 상품이 없음 ", "");
                    frequencyGubun = FREQUENCY_TARGET_GUBUN_UM;
                }
            }

            if (FREQUENCY_TARGET_GUBUN_UM == frequencyGubun) {
                list = mAdapter.getURLTargetingInfo();

                if (null != list && list.size() > 0) {
                    LogPrint.v("checkDataDB() - URL 타겟팅 정보 seq : " + list.get(0).getSeq()
                            + " / url : " + list.get(0).getUrl());


                    // Deletion here also requires isUmMax.
                    if(getFrequencyCount() >= getFrequencyUM() && isUmMax){
                        //URL 타겟팅 정보 삭제
                        removeDataDB(frequencyGubun, list.get(0).getSeq());

                        if(1 < list.size()){
                            setSharedGubun(FREQUENCY_TARGET_GUBUN_UM);
                            initFrequencyCount(1);
                            setSharedSeqUrl(list.get(1).getSeq());
                            mProductModel.setSeqUrl(list.get(1).getSeq());
                            mProductModel.setUrl(list.get(1).getUrl());
                            mProductModel.setTargetingSequence("UM||ST||AD");
                        }else{
                            LogPrint.v("checkDataDB - 키워드타겟팅 할 상품이 없음 - 베이스광고로 변경", "");
                            frequencyGubun = FREQUENCY_TARGET_GUBUN_AD;
                            // When no URL row is left, TargetingUtils picks ST or AD at random,
                            // and no row seq is recorded for it.
                            mProductModel.setTargetingSequence(TargetingUtils.getTargeitngRandomStOrAd());
                        }
                    }else{
                        setSharedGubun(FREQUENCY_TARGET_GUBUN_UM);
                        setSharedSeqUrl(list.get(0).getSeq());
                        mProductModel.setSeqUrl(list.get(0).getSeq());
                        mProductModel.setUrl(list.get(0).getUrl());
                        mProductModel.setTargetingSequence("UM||ST||AD");
                    }
                } else {
                    //URL 타겟팅 없음
                    LogPrint.v("checkDataDB - 키워드타겟팅 할 상품이 없음 ", "");
                    frequencyGubun = FREQUENCY_TARGET_GUBUN_AD;
                    mProductModel.setTargetingSequence(TargetingUtils.getTargeitngRandomStOrAd());
                }
            }
        }catch (Exception e){
            // Any failure, including one from the database adapter, is logged, and the partly
            // filled model is still returned.
            LogPrint.e("FrequencyCheck :: checkDataDB() Exception!", e);
        }

        return mProductModel;
    }

    /*
        노출된 타겟팅 구분(SR, SP, KL, UM, ST, AD)에 따라 빈번도를 갱신한다.
        이전 구분과 다르면 카운트를 초기화하고, 우선순위가 높은 타겟팅 정보는 DB에서 삭제한다.
     */
    protected void updateFrequency(String gubun) {
        // Expects to follow checkDataDB with the kind actually shown, since it reads the seqs that
        // call recorded. Example: last kind SR, count 4, gubun "KL" → the count resets to 0, SR
        // row 7 is deleted, the kind becomes KL, and the count ends at 1. A repeated "KL" makes it
        // 2.
        try {
            if ("SR".equals(gubun)) {

                // SR is the top stage, so its case deletes nothing.
                if(FREQUENCY_TARGET_GUBUN_SR != getFrequencyGubun())
                {
                    initFrequencyCount(0);
                    LogPrint.v("이전 정보가 상품타겟팅이 아니므로 frequency 값 초기화");
                }else{
                    LogPrint.v("FrequencyCount : "+getFrequencyCount());
                }

                setFrequencyGubun(FREQUENCY_TARGET_GUBUN_SR);

                LogPrint.line();
                LogPrint.v("상품타겟팅 SEQ : "+getSharedSeq());
                LogPrint.line();

            } else if ("SP".equals(gubun)) {

                if(FREQUENCY_TARGET_GUBUN_SP != getFrequencyGubun())
                {
                    initFrequencyCount(0);
                    LogPrint.v("이전 정보가 키워드타겟팅이 아니므로 frequency 값 초기화");
                }else{
                    LogPrint.v("FrequencyCount : "+getFrequencyCount());
                }

                setFrequencyGubun(FREQUENCY_TARGET_GUBUN_SP);

                //상품타겟팅 정보 삭제
                if(0 < getSharedSeq())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_SR, getSharedSeq());

            } else if ("KL".equals(gubun)) {

                if(FREQUENCY_TARGET_GUBUN_KL != getFrequencyGubun())
                {
                    initFrequencyCount(0);
                    LogPrint.v("이전 정보가 키워드타겟팅이 아니므로 frequency 값 초기화");
                }else{
                    LogPrint.v("FrequencyCount : "+getFrequencyCount());
                }

                LogPrint.line();
                LogPrint.v("키워드타겟팅 : "+getSharedSeqKeyword());
                LogPrint.line();

                setFrequencyGubun(FREQUENCY_TARGET_GUBUN_KL);

                //상품타겟팅 정보 삭제
                if(0 < getSharedSeq())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_SR, getSharedSeq());

            } else if ("UM".equals(gubun)) {

                if(FREQUENCY_TARGET_GUBUN_UM != getFrequencyGubun()) {
                    initFrequencyCount(0);
                    LogPrint.v("이전 정보가 URL타겟팅이 아니므로 frequency 값 초기화");
                }else {
                    LogPrint.v("FrequencyCount : " + getFrequencyCount());
                }

                LogPrint.line();
                LogPrint.line();

                setFrequencyGubun(FREQUENCY_TARGET_GUBUN_UM);

                //상품타겟팅 정보 삭제
                if(0 < getSharedSeq())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_SR, getSharedSeq());

                //키워드타겟팅 정보 삭제
                if(0 < getSharedSeqKeyword())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_KL, getSharedSeqKeyword());

            }  else if ("ST".equals(gubun)) {
                // Unlike the cases above, ST and AD log nothing when the kind repeats; the count
                // still rises at the end.
                if(FREQUENCY_TARGET_GUBUN_ST != getFrequencyGubun()) {
                    initFrequencyCount(0);
                    LogPrint.v("이전 정보가 투데이베스트(ST)가 아니므로 frequency 값 초기화");
                }

                setFrequencyGubun(FREQUENCY_TARGET_GUBUN_ST);

                //상품타겟팅 정보 삭제
                if(0 < getSharedSeq()) {
                    removeDataDB(FREQUENCY_TARGET_GUBUN_SR, getSharedSeq());
                }

                //키워드타겟팅 정보 삭제
                if(0 < getSharedSeqKeyword()) {
                    removeDataDB(FREQUENCY_TARGET_GUBUN_KL, getSharedSeqKeyword());
                }

                //URL타겟팅 정보 삭제
                if(0 < getSharedSeqUrl()) {
                    removeDataDB(FREQUENCY_TARGET_GUBUN_UM, getSharedSeqUrl());
                }
            } else if ("AD".equals(gubun)) {
                if(FREQUENCY_TARGET_GUBUN_AD != getFrequencyGubun()) {
                    initFrequencyCount(0);
                    LogPrint.v("이전 정보가 베이스(AD)가 아니므로 frequency 값 초기화");
                }

                setFrequencyGubun(FREQUENCY_TARGET_GUBUN_AD);

                //상품타겟팅 정보 삭제
                if(0 < getSharedSeq())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_SR, getSharedSeq());

                //키워드타겟팅 정보 삭제
                if(0 < getSharedSeqKeyword())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_KL, getSharedSeqKeyword());

                //URL타겟팅 정보 삭제
                if(0 < getSharedSeqUrl())
                    removeDataDB(FREQUENCY_TARGET_GUBUN_UM, getSharedSeqUrl());
            }

            // Runs for every gubun, including an unknown string that changes no kind. If any
            // delete above ran, the count had been zeroed, so it ends at 1.
            addFrequencyCount();
        }catch (Exception e){
            // An exception stops the update partway, so the count may be left unincremented.
            LogPrint.e("FrequencyCheck :: updateFrequency() Exception!", e);
        }
    }

    /**
     * Each call opens its own DBAdapter; rows are matched on the seq column, passed as a string.
     */
    protected void removeDataDB(int frequencyGubun, int seq) {
        if (mContext == null) return;

        DBAdapter mAdapter = new DBAdapter(mContext);
        switch (frequencyGubun) {
            case FrequencyCheck.FREQUENCY_TARGET_GUBUN_SR :
                mAdapter.removeProductTargetingInfoRow("seq", String.valueOf(seq));
                // Deleting a row restarts the shared count, so the next row of that stage is
                // counted from zero.
                initFrequencyCount(0);
                LogPrint.v("removeDataDB - 상품 타겟팅 디비 삭제 frequency count 값 0으로 초기화 seq : " + seq);
                break;
            case FrequencyCheck.FREQUENCY_TARGET_GUBUN_KL :
                mAdapter.removeKeywordTargetingInfoRow("seq", String.valueOf(seq));
                initFrequencyCount(0);
                LogPrint.v("removeDataDB - 키워드 타겟팅 디비 삭제 frequency count 값 0으로 초기화 seq : " + seq);
                break;
            case FrequencyCheck.FREQUENCY_TARGET_GUBUN_UM :
                mAdapter.removeUrlTargetingInfoRow("seq",String.valueOf(seq));
                initFrequencyCount(0);
                LogPrint.v("removeDataDB - URL 타겟팅 디비 삭제 frequency count 값 0으로 초기화 seq : " + seq);
                break;
            // SP, ST, AD and unknown codes delete nothing and leave the count as it is.
            default:
                LogPrint.v("removeDataDB - 삭제할 정보가 없음", "");
                break;
        }
    }
}
