package com.gallerio;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Layers render in list order, so later layers draw over earlier ones.
 */
public final class LayerGroup {
	public List<ScrollingLayer> layers;

	public LayerGroup(ScrollingLayer... layers){
		// The layers are copied into an ArrayList because Arrays.asList is fixed-size, and
		// addLayers would otherwise throw.
		this.layers = new ArrayList<>(Arrays.asList(layers));
	}

	public void addLayers(ScrollingLayer ...layers){ this.layers.addAll(Arrays.asList(layers)); }

	/** Renders this {@link LayerGroup} by rendering each of its layers.
	 * @param camera The camera used to determine how many tiles to render per layer.
	 * @param deltaTime Used to apply a parallax scrolling effect. */
	public void render(OrthographicCamera camera, float deltaTime){ for(ScrollingLayer layer: layers) layer.render(camera, deltaTime); }

	/** Detaches all layers from the camera. */
	public void detachAll(){
		for(ScrollingLayer layer: layers) layer.detached = true;
	}
}
