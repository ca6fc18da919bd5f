/*
 * Holds nothing: the constructor takes a code and a message but stores neither.
 */
package app.model;

public class CodedMessage {

    public CodedMessage(int code, String msg) {
    }
}
