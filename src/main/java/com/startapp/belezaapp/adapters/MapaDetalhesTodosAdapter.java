/*
 * Feeds a MapViewPager with one page per MapaDetalhesLV entry. Each page is titled with the
 * entry's name, shows a fragment built from its index, and supplies a map camera aimed at the
 * entry's coordinates. Camera positions are worked out once, in the constructor, from the latitude
 * and longitude strings.
 */
package com.startapp.belezaapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.nitrico.mapviewpager.MapViewPager;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.startapp.belezaapp.domain.MapaDetalhesLV;
import com.startapp.belezaapp.fragments.MapaDetalhesTodosFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapaDetalhesTodosAdapter extends MapViewPager.MultiAdapter {
    /**
     * Static, so the list given to the most recently built instance is the one that every instance
     * and any other class reads.
     */
    public static List<MapaDetalhesLV> detalhesList;
    private List<LinkedList<CameraPosition>> listPage;

    public MapaDetalhesTodosAdapter(FragmentManager fm, List<MapaDetalhesLV> list) {
        super(fm);

        detalhesList = list;
        listPage = new ArrayList<>();
        for (int i = 0; i < detalhesList.size(); i++) {
            try {
                LinkedList<CameraPosition> positions = new LinkedList<>();
                // Zoom 15, tilt 30 degrees, bearing 0. An entry whose coordinates fail to parse is
                // logged, and no camera list is added for it.
                positions.add(new CameraPosition(new LatLng(Double.parseDouble(detalhesList.get(i).getLatitude()),
                        Double.parseDouble(detalhesList.get(i).getLongitude())), 15f, 30f, 0));

                listPage.add(positions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return detalhesList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return MapaDetalhesTodosFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return detalhesList.get(position).getNome();
    }

    @Override
    public String getMarkerTitle(int page, int index) {
        // Each page holds a single camera position and so a single marker. The title comes from
        // the page's entry, and index is not used.
        return detalhesList.get(page).getNome();
    }

    @Override
    public List<CameraPosition> getCameraPositions(int position) {
        return listPage.get(position);
    }
}
