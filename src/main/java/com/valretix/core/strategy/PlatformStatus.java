package com.valretix.core.strategy;

/**
 * One event of a network on a block: 11 loaded, 12 load failed, 21 show failed, 22/23 video
 * finished with/without reward, and the other codes the strategies use.
 */
public class PlatformStatus {
    private final String blockId;
    private final int status;
    private final String platformId;
    private final int errorCode;
    private final String errorMsg;

    /** An event not tied to a block. */
    public PlatformStatus(int status, String platformId) {
        this(null, status, platformId, 0, null);
    }

    public PlatformStatus(String blockId, int status, String platformId) {
        this(blockId, status, platformId, 0, null);
    }

    public PlatformStatus(String blockId, int status, String platformId, int errorCode, String errorMsg) {
        this.blockId = blockId;
        this.status = status;
        this.platformId = platformId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getStatus() {
        return status;
    }

    public String getPlatformId() {
        return platformId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
