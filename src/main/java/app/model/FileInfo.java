package app.model;

/**
 * size starts at 0 until it is set.
 */
public class FileInfo {

    public String url;

    public String name;

    public long size;
}
