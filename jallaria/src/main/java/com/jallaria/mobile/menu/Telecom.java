package com.jallaria.mobile.menu;

import java.io.Serializable;

/**
 * <p>Telecom Class
 * </p>
 * <p>
 * 텔레콤 타입을 가진다.
 * </p>
 * 
 */
public class Telecom implements Serializable
{
    /**
     * HomePage
     */
    public static final int WEB = 0;

    /**
     * SKTelecom 유료콘텐츠
     */
    public static final int SKTelecom = 1;

    /**
     * KTF 유료콘텐츠
     */
    public static final int KTF = 2;

    /**
     * LGTelecom 유료콘텐츠
     */
    public static final int LGTelecom = 3;

    /**
     * 과금대행용 KT
     */
    public static final int KTPowerTel = 4;

}
