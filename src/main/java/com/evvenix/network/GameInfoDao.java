package com.evvenix.network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and formats the server's times, which come as milliseconds since 1970.
 */
public class GameInfoDao {

    private static final GameInfoDao instance = new GameInfoDao();

    public static GameInfoDao getInstance() {
        return instance;
    }

    /** An unreadable time gives the current time. */
    public Date parseDate(String millis) {
        try {
            return new Date(Long.parseLong(millis.trim()));
        } catch (Exception e) {
            return new Date();
        }
    }

    public String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
