/*
 * Plain holder with public fields and no methods; callers read and write the fields directly.
 */
package com.dratetia.libraries.clforum.model;

/** An author's profile; is_focus is 1 when the signed-in user follows them. */
public class AuthorInfo {
    public String nick_name;
    public String cover;
    public String desc;
    public int is_focus;
}
