/*
 * Keeps a game record's SGF header tags in one map and exposes them through one delegate per tag.
 * Each HeaderDelegate remembers only its tag. Reading goes through getHeader on the owning
 * instance, so every delegate shares the same headers map and an unset tag reads as empty text.
 * Writes go straight into the map through setHeader, and the getters then see them through their
 * delegates.
 */
package app.board;

import java.util.HashMap;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

/**
 * Each instance owns its own headers map and delegates, so two records never share values.
 */
public final class SgfHeaders {
    /**
     * Entries follow the order in which the delegates are declared, and getters read them by
     * index.
     */
    public static final KProperty<Object>[] PROPERTIES;

    /**
     * Keys are the tag strings used by the delegates below. A later setHeader replaces an earlier
     * value for the same tag.
     */
    public final HashMap<String, String> headers = new HashMap<>();
    
    /**
     * AP names the program that wrote the record.
     */
    public final HeaderDelegate applicationName = new HeaderDelegate("AP");
    /**
     * PB and PW hold the players' names, BR and WR their ranks, and BT and WT their teams.
     */
    public final HeaderDelegate blackName = new HeaderDelegate("PB");
    public final HeaderDelegate whiteName = new HeaderDelegate("PW");
    public final HeaderDelegate blackRank = new HeaderDelegate("BR");
    public final HeaderDelegate whiteRank = new HeaderDelegate("WR");
    public final HeaderDelegate blackTeam = new HeaderDelegate("BT");
    public final HeaderDelegate whiteTeam = new HeaderDelegate("WT");
    public final HeaderDelegate annotationsBy = new HeaderDelegate("AN");
    public final HeaderDelegate copyrightInfo = new HeaderDelegate("CP");
    public final HeaderDelegate eventName = new HeaderDelegate("EV");
    public final HeaderDelegate gameName = new HeaderDelegate("GN");
    public final HeaderDelegate gameComment = new HeaderDelegate("GC");
    /**
     * PC is the place, SO the source and DT the date played, in SGF's own date text.
     */
    public final HeaderDelegate place = new HeaderDelegate("PC");
    public final HeaderDelegate source = new HeaderDelegate("SO");
    public final HeaderDelegate datePlayed = new HeaderDelegate("DT");
    
    
    /**
     * Looks up the raw tag in the shared map. Keys are case-sensitive, so "pb" and "PB" are
     * separate entries.
     */
    public final String getHeader(String name) {
        // Returns null when the tag was never set. The delegates turn that into an empty string.
        return (String) this.headers.get(name);
    }

    /**
     * Goes through the delegate rather than the map, so an unset AP reads as "" instead of null.
     */
    public final String getApplicationName() {
        // Index 0 must stay the applicationName entry. getValue does not read the property
        // argument, and the tag decides the value.
        return this.applicationName.getValue(this, PROPERTIES[0]);
    }

    /**
     * Any key is accepted, not only the fifteen delegate tags; other keys can be read back only
     * through getHeader.
     */
    public final void setHeader(String name, String value) {
        // A null value is stored as given, and a delegate then reads it as an empty string, the
        // same as an absent tag.
        this.headers.put(name, value);
    }

    // Reads the header stored under its tag, or an empty string when it is absent.
    public static final class HeaderDelegate {
        /**
         * Fixed at construction and the delegate's only state, so one delegate serves exactly one
         * tag.
         */
        public final String tagName;

        public HeaderDelegate(String tagName) {
            this.tagName = tagName;
        }

        /**
         * thisRef supplies the map, so one delegate class works for any SgfHeaders instance.
         * Example: after setHeader("PB", "Alpha") blackName reads "Alpha", but before that, or
         * after setHeader("PB", null), it reads "".
         */
        public final String getValue(SgfHeaders thisRef, KProperty<?> property) {
            String result = thisRef.getHeader(this.tagName);
            return result != null ? result : "";
        }
    }

    static {
        // This must hold one entry per delegate, 15 in all. A new header needs a delegate, a slot
        // here and a larger array.
        KProperty<Object>[] props = new KProperty[15];
        // Each entry wraps a reference built from the class, the property name and its getter
        // signature, and Reflection.mutableProperty1 turns it into a mutable one-receiver
        // property.
        props[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "applicationName", "getApplicationName()Ljava/lang/String;", 0));
        props[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "blackName", "getBlackName()Ljava/lang/String;", 0));
        props[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "whiteName", "getWhiteName()Ljava/lang/String;", 0));
        props[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "blackRank", "getBlackRank()Ljava/lang/String;", 0));
        props[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "whiteRank", "getWhiteRank()Ljava/lang/String;", 0));
        props[5] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "blackTeam", "getBlackTeam()Ljava/lang/String;", 0));
        props[6] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "whiteTeam", "getWhiteTeam()Ljava/lang/String;", 0));
        props[7] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "annotationsBy", "getAnnotationsBy()Ljava/lang/String;", 0));
        props[8] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "copyrightInfo", "getCopyrightInfo()Ljava/lang/String;", 0));
        props[9] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "eventName", "getEventName()Ljava/lang/String;", 0));
        props[10] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "gameName", "getGameName()Ljava/lang/String;", 0));
        props[11] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "gameComment", "getGameComment()Ljava/lang/String;", 0));
        props[12] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "place", "getPlace()Ljava/lang/String;", 0));
        props[13] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "source", "getSource()Ljava/lang/String;", 0));
        props[14] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(SgfHeaders.class, "datePlayed", "getDatePlayed()Ljava/lang/String;", 0));
        // Publishing the array only after all fifteen slots are filled keeps the final field
        // assigned exactly once, as Java requires.
        PROPERTIES = props;
    }
}
