/*
 * Shows the noconnectionfragmentlayout layout, inflated with attachToRoot false because the
 * fragment manager adds the returned view to the container itself.
 */
package fi.renvafen.parallaxthree.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NoConnectionFragment extends Fragment
{
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		return inflater.inflate(R.layout.noconnectionfragmentlayout, container, false);
	}
}
