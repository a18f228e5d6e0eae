/*
 * Holds two strings fixed at construction; first is readable only through its getter, while second
 * is also a public field.
 */
package biz.welnorix.solmevan.models;

public class StringPair {

    private String first;

    private StringPair() {
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String second;

}
