/*
 * A fragment whose whole view is inflated from the banner layout. The launcher places it in its ad
 * slot while the device is online.
 */
package fi.renvafen.parallaxthree.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdmobFragment extends Fragment
{
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		return inflater.inflate(R.layout.admobfragmentlayout, container, false);
	}
}
