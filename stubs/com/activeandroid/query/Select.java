// Stand-in for ActiveAndroid (not served here): start of a "SELECT * FROM table" query.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
