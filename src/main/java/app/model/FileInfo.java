package app.model;

/**
 * id starts at 0 until it is set.
 */
public class FileInfo {

    public String url;

    public String picture;

    public long id;
}
