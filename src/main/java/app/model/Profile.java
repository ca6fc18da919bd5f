package app.model;

public class Profile {

    public String name;

    public String mobile;

    public int credits;

    public int logins;

    /**
     * accounts starts as null, not as an empty array.
     */
    public String[] accounts;
}
