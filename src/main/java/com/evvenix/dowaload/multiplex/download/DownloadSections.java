package com.evvenix.dowaload.multiplex.download;

/**
 * Byte ranges of a file being downloaded.
 */
public class DownloadSections {

    /** One range: from startPos to endPos inclusive (-1: to the end), read up to currentPos. */
    public static class DownloadSection {
        public long startPos;
        public long currentPos;
        private final long endPos;

        public DownloadSection(long startPos, long currentPos, long endPos) {
            this.startPos = startPos;
            this.currentPos = currentPos;
            this.endPos = endPos;
        }

        public long getEndPos() {
            return endPos;
        }
    }
}
