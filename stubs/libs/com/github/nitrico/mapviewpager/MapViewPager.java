// Stand-in for the MapViewPager library: links a ViewPager to the stand-in Google map (markers per page, camera follows the page).
package com.github.nitrico.mapviewpager;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class MapViewPager implements OnMapReadyCallback {

    public interface Callback {
        void onMapViewPagerReady();
    }

    /**
     * A pager adapter whose pages each have a list of camera positions, one marker per position.
     */
    public static abstract class MultiAdapter extends FragmentStatePagerAdapter {

        public MultiAdapter(FragmentManager fm) {
            super(fm);
        }

        public abstract String getMarkerTitle(int page, int index);

        public abstract List<CameraPosition> getCameraPositions(int page);
    }

    private final ViewPager viewPager;
    private final MultiAdapter adapter;
    private final Callback callback;
    private GoogleMap map;

    private MapViewPager(Builder builder) {
        viewPager = builder.viewPager;
        adapter = builder.adapter;
        callback = builder.callback;
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(builder.position);
        builder.mapFragment.getMapAsync(this);
    }

    /**
     * Null until the map is ready, that is until just before Callback.onMapViewPagerReady.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        for (int page = 0; page < adapter.getCount(); page++) {
            List<CameraPosition> positions = adapter.getCameraPositions(page);
            for (int index = 0; index < positions.size(); index++) {
                map.addMarker(new MarkerOptions()
                        .position(positions.get(index).target)
                        .title(adapter.getMarkerTitle(page, index)));
            }
        }
        moveToPage(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                moveToPage(position);
            }
        });
        if (callback != null) {
            callback.onMapViewPagerReady();
        }
    }

    /**
     * Moves the camera to the page's first camera position; a page without positions leaves it.
     */
    private void moveToPage(int page) {
        if (page < adapter.getCount()) {
            List<CameraPosition> positions = adapter.getCameraPositions(page);
            if (!positions.isEmpty()) {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(positions.get(0)));
            }
        }
    }

    public static class Builder {

        private SupportMapFragment mapFragment;
        private ViewPager viewPager;
        private int position;
        private MultiAdapter adapter;
        private Callback callback;

        public Builder(Context context) {
        }

        public Builder mapFragment(SupportMapFragment mapFragment) {
            this.mapFragment = mapFragment;
            return this;
        }

        public Builder viewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder adapter(MultiAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public MapViewPager build() {
            return new MapViewPager(this);
        }
    }
}
