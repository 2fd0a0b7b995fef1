/*
 * Declares an empty public class with no fields, methods or behavior of its own.
 */
package com.brametor.android.chatUtil;

public class CustomDialogViewHolder {
}
