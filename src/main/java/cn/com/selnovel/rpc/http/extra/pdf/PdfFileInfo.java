/*
 * Plain holder of one PDF list row: PdfListAdapter.getView reads the file name for the row's name
 * text and the length for its size text through formatSize.
 */
package cn.com.selnovel.rpc.http.extra.pdf;

/**
 * PDF文件信息：一行列表的数据
 */
public class PdfFileInfo {

    private String fileName;
    private String filePath;
    private String absolutePath;
    /**
     * Size in bytes.
     */
    private long fileLength;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /**
     * Passed to PdfListAdapter.formatSize, so 512 shows as "512 B" and 12595 as "12.3 KB".
     */
    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
