package com.dratetia.libraries.clui.recyclerview.loadmore.model;

/** The footer row of a paged list. */
public class FooterItem {
}
