/*
 * An SMS with a link and a carrier code, which SMSAgent sends as the carrier name and URL after
 * the text. The constructor accepts only codes 4, 5 and 6.
 */
package com.jallaria.mobile.smsasp;

public class UrlSMS extends SMS {
    public static final int SKT = 4;
    public static final int KTF = 5;
    public static final int LGT = 6;

    String url = null;
    int telecom = UrlSMS.KTF;

    /**
     * The fields are set before the check, but a bad code such as 7 still throws, so no instance
     * with it is returned.
     */
    public UrlSMS(String from, String to, String msg, int telecom, String url) throws UnknownTelecomException {
        super(from, to, msg);

        this.url = url;
        this.telecom = telecom;

        if (telecom != SKT
            && telecom != KTF
            && telecom != LGT ) {
            throw new UnknownTelecomException("unknown telecom code : " + telecom);
        }
    } 

    public int getTelecom() {
        return telecom;
    }

    public String getTelecomString() {
        if (telecom == UrlSMS.SKT) {
            return "SKT";
        } else if (telecom == UrlSMS.KTF) {
            return "KTF";
        } else if (telecom == UrlSMS.LGT) {
            return "LGT";
        } else {
            return "Unknown";
        }
    }

    public String getUrlString() {
        return url;
    }

    @Override
    public String toString() {
        String msg = super.toString();

        // For example, with code 4 the result is the base text, then " : SKT ", then the URL.
        return msg + " : " 
            + getTelecomString() + " " 
            + getUrlString();
    }
}
