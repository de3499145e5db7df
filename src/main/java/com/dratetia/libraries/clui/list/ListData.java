package com.dratetia.libraries.clui.list;

import java.util.ArrayList;

/** The rows of a list, of any item types the list's adapter has binders for. */
public class ListData extends ArrayList<Object> {
}
