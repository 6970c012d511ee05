/*
 * Plain data holder pairing a numbered, named month with its list of Post items.
 */
package com.valrivo.mycountryquotes.models;

import java.util.List;

public class Months {
    public int id;
    public String monthName;
    public List<Post> monthlyPosts;
}
