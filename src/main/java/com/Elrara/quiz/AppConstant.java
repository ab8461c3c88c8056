/*
 * Holds app-wide static values: a notification channel id and mutable day and time strings.
 */
package com.Elrara.quiz;

public class AppConstant {

    public static String day;
    public static String time;

    public static String CHANNEL_ID = "com.Elrara.quiz.channel";


}
