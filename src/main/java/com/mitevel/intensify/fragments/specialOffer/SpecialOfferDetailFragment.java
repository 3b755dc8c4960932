/*
 * A static factory builds this fragment and attaches an empty argument bundle, so getArguments()
 * returns a bundle with no entries instead of null.
 */
package com.mitevel.intensify.fragments.specialOffer;

import android.app.Fragment;
import android.os.Bundle;

public class SpecialOfferDetailFragment extends Fragment {
    public static final String TAG = SpecialOfferDetailFragment.class.getSimpleName();

    public static SpecialOfferDetailFragment newInstance() {
        SpecialOfferDetailFragment fragment = new SpecialOfferDetailFragment();

        Bundle argsData = new Bundle();
        fragment.setArguments(argsData);

        return fragment;
    }
}
