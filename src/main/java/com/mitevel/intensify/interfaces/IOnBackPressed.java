package com.mitevel.intensify.interfaces;

/**
 * A fragment implementing this handles the back press itself, in place of MainActivity.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}
