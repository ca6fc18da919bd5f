/*
 * Reads one event from a JSON object into public fields and formats its end date. readEvent walks
 * the object's name/value pairs and sends each name to the matching reader call. The address, the
 * two coordinates and signup are read so the stream moves on, but they are not kept. A true result
 * means an id was read. formatEndDate can be called afterwards and handles an event with no end
 * date.
 */
package app.model;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import json.JsonReader;

public class Event {

    public String id;
    public String name;
    public String categoryId;
    public String category;
    public String location;
    public Date startDate;
    public Date endDate;
    public List<Date> dates;

    public int status;
    public String speaker;
    public int credits;
    public float score;

    /**
     * Expects the reader to be at the start of an object. Returns whether id is non-null once the
     * loop ends.
     */
    public boolean readEvent(JsonReader reader) throws IOException {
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
                    // If the token after the skip is neither a name nor a closing brace, hasNext
                    // stays false and the loop ends with the object still open.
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
            // Each handled case must read exactly one value, so that the next pass begins at a
            // name.
            switch (name) {
                case "id":
                    this.id = reader.nextString();
                    break;
                case "cid":
                    this.categoryId = reader.nextString();
                    break;
                case "n":
                    this.name = reader.nextString();
                    break;
                case "cat":
                    this.category = reader.nextString();
                    break;
                case "loc":
                    this.location = reader.nextString();
                    break;
                case "addr":
                    // address is read but not kept
                    reader.nextString();
                    break;
                case "y":
                case "x":
                    // coordinates are read but not kept
                    reader.nextDouble();
                    break;
                // Both spellings fill startDate, so input using either key is read the same way.
                case "stratdate":
                case "startdate":
                    this.startDate = reader.nextDate();
                    break;
                case "enddate":
                    this.endDate = reader.nextDate();
                    break;
                // Any list from an earlier "dates" key is replaced, then array elements are read
                // as dates until the array closes.
                case "dates":
                    this.dates = new ArrayList<>();
                    reader.expect(JsonReader.BEGIN_ARRAY);
                    while (true) {
                        hasNext = false;
                        // An exception from hasNext or from reading the closing bracket is
                        // swallowed and ends the loop, keeping the dates read so far.
                        try {
                            if (reader.hasNext()) {
                                hasNext = true;
                            } else {
                                reader.expect(JsonReader.END_ARRAY);
                                hasNext = false;
                            }
                        } catch (Exception e) {
                        }
                        if (!hasNext) {
                            break;
                        }
                        Date date = null;
                        // A failed read still adds an entry, as null, so a bad element becomes a
                        // null slot rather than an error.
                        try {
                            date = reader.nextDate();
                        } catch (Exception e) {
                        }
                        this.dates.add(date);
                    }
                    break;
                case "speaker":
                    this.speaker = reader.nextString();
                    break;
                case "status":
                    this.status = reader.nextInt();
                    break;
                case "signup":
                    // signup is read but not kept
                    reader.nextInt();
                    break;
                case "credits":
                    this.credits = reader.nextInt();
                    break;
                case "score":
                    // The score is read as a double and narrowed to float, so some precision can
                    // be lost.
                    this.score = (float) reader.nextDouble();
                    break;
                // An unknown key leaves its value unread. The next pass then sees a non-name token
                // and skips it.
                default:
                    break;
            }
        }
        // With no "id" key, id keeps its default of null and the caller gets false.
        return this.id != null;
    }

    /**
     * Returns an empty string when there is no end date, so the formatter is only called with a
     * real date.
     */
    public String formatEndDate(DateFormat sdf) {
        if (endDate == null) {
            return "";
        }
        return sdf.format(endDate);
    }
}
