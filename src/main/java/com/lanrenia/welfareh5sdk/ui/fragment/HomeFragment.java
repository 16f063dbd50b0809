/*
 * Empty support-library Fragment with no views, state or behavior.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.support.v4.app.Fragment;

public class HomeFragment extends Fragment {
}
