package com.startapp.belezaapp.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;
import java.util.WeakHashMap;

/**
 * Headless fragment kept across configuration changes that holds saved-state Bundles on a stack,
 * so a screen can keep its state out of the framework's (size-limited) Bundle.
 */
public class SavedInstanceFragment extends Fragment {
	private static final String TAG = "SavedInstanceFragment";
	// Added with an asynchronous commit: until it runs, findFragmentByTag does not see it.
	private static final WeakHashMap<FragmentManager, SavedInstanceFragment> pendentes = new WeakHashMap<>();

	private final ArrayDeque<Bundle> dados = new ArrayDeque<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public static SavedInstanceFragment getInstance(FragmentManager fragmentManager) {
		SavedInstanceFragment instance = (SavedInstanceFragment) fragmentManager.findFragmentByTag(TAG);
		if (instance != null) {
			pendentes.remove(fragmentManager);
		} else {
			instance = pendentes.get(fragmentManager);
		}
		if (instance == null) {
			instance = new SavedInstanceFragment();
			pendentes.put(fragmentManager, instance);
			fragmentManager.beginTransaction().add(instance, TAG).commitAllowingStateLoss();
		}
		return instance;
	}

	public void pushData(Bundle bundle) {
		dados.push(bundle);
	}

	/**
	 * The last Bundle pushed, or null when none is left.
	 */
	public Bundle popData() {
		return dados.poll();
	}
}
