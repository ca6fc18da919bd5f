package app.model;

public class Profile {

    public String name;

    public String url;

    public int width;

    public int height;

    /**
     * tags starts as null, not as an empty array.
     */
    public String[] tags;
}
