/*
 * Binds one item type: onCreateView makes a row view, and onBind fills that view from an item of
 * type T.
 */
package com.dratetia.libraries.clui.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Makes and fills the rows of one item class in a list of several row types. */
public abstract class ItemBinder<T> {

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBind(View view, T item);
}
