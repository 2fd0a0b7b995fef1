/*
 * Declares an empty class with no members or behavior.
 */
package com.brametor.android.listAdapter;

public class ChatAdapter {}
