/*
 * Keeps one shared table of every chart marker type mapped to a prototype marker, and hands out
 * clones of those prototypes so callers never change the stored instances. The table is built on
 * the first call to getMarkers and reused after that. getMarkerArray copies the whole table with
 * NullMarker moved to the front, createMarker copies one entry by type, and markerIndex2String
 * turns a wrapping index into a type name. Unknown types and failed clones fall back to
 * DiamondFilledMarker.
 */
package com.fr.chart.base;

import com.fr.base.core.util.ListMap;
import com.fr.chart.marker.AllEqualMarker;
import com.fr.chart.marker.AntiClockLineMarker;
import com.fr.chart.marker.CircleFilledMarker;
import com.fr.chart.marker.CircleMarker;
import com.fr.chart.marker.ClockLineMarker;
import com.fr.chart.marker.CrossMarker;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.DiamondMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MinusSignMarker;
import com.fr.chart.marker.NullMarker;
import com.fr.chart.marker.PlusSignMarker;
import com.fr.chart.marker.RoundFilledMarker;
import com.fr.chart.marker.RoundMarker;
import com.fr.chart.marker.SquareFilledMarker;
import com.fr.chart.marker.SquareMarker;
import com.fr.chart.marker.StarMarker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.marker.TriangleMarker;
import com.fr.chart.marker.XMarker;

/**
 * 类marker的工厂类，统一管理所有Marker的创建及获得。
 */

public abstract class MarkerFactory {

	/**
	 * Shared by all three public methods; it stays null until getMarkers first runs and fills it.
	 */
	private static ListMap MARKERS = null;	// 所有的marker

	// Marker列表
	private static ListMap getMarkers() {
		// Once filled, the same table is returned on every call, so the 19 prototypes are created
		// only once.
		if (MARKERS != null) {
			return MARKERS;
		}

		MARKERS = new ListMap();

		// markerIndex2String picks entries by position, so reordering these puts can change which
		// type a given index yields.
		MARKERS.put(Marker.RoundMarker, new RoundMarker());
		MARKERS.put(Marker.RoundFilledMarker, new RoundFilledMarker());
		MARKERS.put(Marker.SquareFilledMarker, new SquareFilledMarker());
		MARKERS.put(Marker.TriangleFilledMarker, new TriangleFilledMarker());
		MARKERS.put(Marker.DiamondFilledMarker, new DiamondFilledMarker());
		MARKERS.put(Marker.CrossMarker, new CrossMarker());
		MARKERS.put(Marker.PlusSignMarker, new PlusSignMarker());
		MARKERS.put(Marker.CircleFilledMarker, new CircleFilledMarker());
		MARKERS.put(Marker.MinusSignMarker, new MinusSignMarker());
		MARKERS.put(Marker.DiamondMarker, new DiamondMarker());
		MARKERS.put(Marker.SquareMarker, new SquareMarker());
		MARKERS.put(Marker.TriangleMarker, new TriangleMarker());
		MARKERS.put(Marker.CircleMarker, new CircleMarker());
		MARKERS.put(Marker.AllEqualMarker, new AllEqualMarker());
		MARKERS.put(Marker.ClockLineMarker, new ClockLineMarker());
		MARKERS.put(Marker.AntiClockLineMarker, new AntiClockLineMarker());
		MARKERS.put(Marker.StarMarker, new StarMarker());
		MARKERS.put(Marker.XMarker, new XMarker());
		MARKERS.put(Marker.NullMarker, new NullMarker());

		return MARKERS;
	}

	/**
	 * 获得所有的marker
	 * @return marker数组
	 */
	public static Marker[] getMarkerArray() {
		Object[] objs = getMarkers().values().toArray();
		Marker[] markerArray = new Marker[objs.length];

		try {
			// 返回的是Marker的副本；NullMarker被换到第一位
			for (int i = 0; i < objs.length; i++) {
				// Each entry is cloned so the caller can change the returned markers without
				// touching the shared prototypes.
				markerArray[i] = (Marker) ((Marker) objs[i]).clone();
				// Slot i is filled before this check, so the swap only moves already-cloned items.
				// For example, if NullMarker is the 19th entry (i = 18), it moves to slot 0 and
				// the marker that was in slot 0 moves to slot 18.
				if (markerArray[i] instanceof NullMarker && i > 0) {
					Marker tmp = markerArray[0];
					markerArray[0] = markerArray[i];
					markerArray[i] = tmp;
				}
			}
			return markerArray;
		} catch (CloneNotSupportedException e) {
			// 不支持clone时返回空数组
		}

		// Reached only when a clone fails; the caller gets an empty array rather than a partly
		// filled one.
		return new Marker[0];
	}

	/**
	 * 创建指定marker
	 *
	 * @param markerType marker的类型，在Marker中
	 * @return 指定类型的marker
	 */
	public static Marker createMarker(String markerType) {
		Object obj = getMarkers().get(markerType);
		// An unknown type, with no entry in the table, falls back to a new DiamondFilledMarker.
		if (!(obj instanceof Marker)){
			return new DiamondFilledMarker();
		}
		try {
			return (Marker) ((Marker) obj).clone();
		} catch (CloneNotSupportedException e) {
			return new DiamondFilledMarker();
		}
	}

	public static String markerIndex2String(int index) {
		// The index wraps by the table size. With 19 entries, index 20 gives 20 % 19 = 1, the
		// second entry put, so it yields RoundFilledMarker's type.
		Object obj = getMarkers().getByIndex(index%getMarkers().size());
		if (!(obj instanceof Marker)){
			return Marker.DiamondFilledMarker;
		}
		return ((Marker)obj).getMarkerType();
	}
}
