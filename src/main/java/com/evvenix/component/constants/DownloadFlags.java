/*
 * Declares six single-bit download flags, each a distinct power of two, plus masks built by OR-ing
 * some of them, so each mask's value is the sum of its flags' bits.
 */
package com.evvenix.component.constants;

/**
 * 下载标志位及其组合掩码
 */
public interface DownloadFlags {
    int FLAG_1 = 0x00000001;

    int FLAG_2 = 0x00000002;

    int FLAG_4 = 0x00000004;

    int FLAG_8 = 0x00000008;

    int FLAG_16 = 0x00000010;

    int FLAG_32 = 0x00000020;

    /**
     * FLAG_2 through FLAG_32 combined: 2+4+8+16+32 = 62, every flag except FLAG_1.
     */
    int MASK_SET_62 = (DownloadFlags.FLAG_2 | DownloadFlags.FLAG_4 | DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    /**
     * Same bits as MASK_SET_62, value 62.
     */
    int MASK_SET_62_B = (DownloadFlags.FLAG_2 | DownloadFlags.FLAG_4 | DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    /**
     * 4+8+16+32 = 60, leaving out FLAG_1 and FLAG_2.
     */
    int MASK_60 = (DownloadFlags.FLAG_4 | DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    int MASK_SET_62_C = (DownloadFlags.FLAG_2 | DownloadFlags.FLAG_4 | DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    /**
     * 8+16+32 = 56.
     */
    int MASK_56 = (DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    int MASK_56_B = (DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    /**
     * 16+32 = 48.
     */
    int MASK_48 = (DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);

    /**
     * All six flags: 1+2+4+8+16+32 = 63.
     */
    int MASK_63 = (DownloadFlags.FLAG_1 | DownloadFlags.FLAG_2 | DownloadFlags.FLAG_4 | DownloadFlags.FLAG_8 | DownloadFlags.FLAG_16 | DownloadFlags.FLAG_32);
}
