/*
 * Lists the supported mobile carriers, each with a display name, a one-digit string code and an
 * SMS validation time of 3. getTelecomInfomation maps a code back to its constant.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import com.google.gson.annotations.SerializedName;

public enum TelecomInfomation {

    /**
     * Gson reads and writes each constant by its identifier, not by its display name or its code.
     */
    @SerializedName("SKT") SKT("SKT", "1", 3),
    @SerializedName("KT") KT("KT", "2", 3),
    @SerializedName("LGU") LGU("LGU+", "3", 3),
    @SerializedName("SKT_MVNO") SKT_MVNO("SKT 알뜰폰", "5", 3),
    @SerializedName("KT_MVNO") KT_MVNO("KT 알뜰폰", "6", 3),
    @SerializedName("LGU_MVNO") LGU_MVNO("LGU+ 알뜰폰", "7", 3)
    ;

    private final String displayName;
    private final String code;
    private final int smsValidationTime;

    TelecomInfomation(final String aDisplayName, final String aCode, final int aSmsValidationTime) {
        this.displayName = aDisplayName;
        this.code = aCode;
        this.smsValidationTime = aSmsValidationTime;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getCode() {
        return this.code;
    }

    public int getSmsValidationTime() {
        return this.smsValidationTime;
    }

    public static TelecomInfomation getTelecomInfomation(String code){

        for(TelecomInfomation item : TelecomInfomation.values()){
            // Because equals is called on the stored code, a null argument simply fails to match.
            // An unknown code such as "4" also finds no match and ends with a null return.
            if(item.getCode().equals(code)){
                return item;
            }
        }

        return null;
    }
}
