package app.model;

import java.io.IOException;
import java.util.Date;
import json.JsonReader;

/**
 * An album.
 */
public class Album {

    /**
     * The id of the album.
     */
    public long id;

    /**
     * The title of the album.
     */
    public String title;

    /**
     * Number of files in the album.
     */
    public int numFiles;

    /**
     * Date associated with the album.
     */
    public Date date;

    /**
     * The number of times the album is viewed.
     */
    public int viewCount;

    /**
     * Thumbnail of the album.
     */
    public String thumb;

    /**
     * A JSON null returns false without consuming the null token, so the caller must still read
     * past it.
     */
    public boolean parse(JsonReader reader) throws IOException {
        // 9 is a null value
        if (reader.peek() == 9) {
            return false;
        }
        reader.expect(JsonReader.BEGIN_OBJECT);
        JsonReader current = reader;
        String name;
        while (true) {
            boolean hasNext = false;
            if (current != null) {
                // 5 is a field name
                int token = current.peek();
                if (token == 5) {
                    hasNext = true;
                } else if (token == JsonReader.END_OBJECT) {
                    current.expect(JsonReader.END_OBJECT);
                    current = null;
                } else {
                    // skip a value that is not a name, then look again
                    current.skipValue();
                    token = current.peek();
                    if (token == 5) {
                        hasNext = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        current.expect(JsonReader.END_OBJECT);
                        current = null;
                    }
                }
            }
            if (!hasNext) {
                break;
            }
            name = null;
            if (current.peek() != 5) {
                current.skipValue();
            }
            name = current.nextName();
            // Unknown names leave their value unread; the loop skips it before the next name.
            switch (name) {
                case "id":
                    this.id = reader.nextLong();
                    break;
                case "n":
                // n and title both set title.
                case "title":
                    this.title = reader.nextString();
                    break;
                case "date":
                    this.date = reader.nextDate();
                    break;
                case "numfiles":
                    this.numFiles = reader.nextInt();
                    break;
                case "thumb":
                    this.thumb = reader.nextString();
                    break;
                case "viewcount":
                    this.viewCount = reader.nextInt();
                    break;
            }
        }
        // id defaults to 0, so an object without an id still returns true; only a negative id
        // fails.
        return this.id >= 0;
    }
}
