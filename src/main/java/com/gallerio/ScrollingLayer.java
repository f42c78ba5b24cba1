package com.gallerio;

import com.ui.core.GameContext;
import com.raltaria.Animation;
import com.raltaria.SpriteSlider;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

/** {@link ScrollingLayer}s can be grouped together in a {@link LayerGroup}, making parallax scrolling easy. */
public final class ScrollingLayer {
	/** This layer's position, in world units. */
	public Vector2 position;

	/** The dimensions of each tile.
	 * <p>
	 * NOTE: This is calculated from the region size of the {@link Sprite} that is passed to the constructor and it is in world units, <i>not</i> pixels. */
	public float tileWidth, tileHeight;

	/** Make this layer scroll with elapsed time instead of following the camera. */
	public boolean detached;

	/** The last x-coordinates, stored so scrolling works properly */
	private float lastX, deltaX;

	/** Used for autoscrolling */
	private float elapsed;

	/** The amount of parallax to apply to this {@link ScrollingLayer}. */
	private Vector2 parallax;

	/** The gap between neighbouring tiles, in world units. */
	private Vector2 tileSize;

	/** This layer's {@link PulsingSprite}. */
	private PulsingSprite decorator;

	/** If true, the tile sprite is drawn over the {@link PulsingSprite}. */
	private boolean drawOnTop;

	/** The number of tiles between each {@link PulsingSprite}. */
	private int interval;

	/** Random multiplier for the grid pattern. */
	private int variant;

	/** Tile index offset used to pick the tiles that get a {@link PulsingSprite}. */
	private int startIndex;

	/** The tile sprite of this layer. */
	private Sprite sprite;

	/** If true, this layer will render its {@link PulsingSprite} in the form of a grid. */
	private boolean grid;

	/** The spacing and the dimensions of the grid of {@link PulsingSprite}s that will be rendered if {@link ScrollingLayer#grid} is true. */
	private Vector2 spacing, gridSize;

	/** The number of pixels per world unit. */
	private float PIXELS_PER_UNIT = 60;

	/** Creates a new {@link ScrollingLayer}.
	 * @param sprite The sprite of this layer.
	 * @param position This layer's position, in pixels.
	 * @param tileSize The gap between neighbouring tiles, in pixels.
	 * @param PIXELS_PER_UNIT The number of pixels per world unit. */
	public ScrollingLayer(Sprite sprite, Vector2 position, Vector2 tileSize, float PIXELS_PER_UNIT){
		// By default x does not scroll with the camera, and a y factor of 1 snaps rows to world
		// multiples of the tile pitch.
		parallax = new Vector2(0, 1);
		this.PIXELS_PER_UNIT = PIXELS_PER_UNIT;
		this.sprite = sprite;
		// Vector2.scl and add change the passed vectors in place. Do not share tileSize, position,
		// parallax or spacing with another layer, or reuse them as pixel values.
		this.tileSize = tileSize.scl(1f / this.PIXELS_PER_UNIT);
		// For example, a 120-pixel region at 60 pixels per unit gives a 2-unit tile.
		tileWidth = sprite.getRegionWidth() * (1f / this.PIXELS_PER_UNIT);
		tileHeight = sprite.getRegionHeight() * (1f / this.PIXELS_PER_UNIT);
		this.sprite.setOrigin(tileWidth / 2, tileHeight / 2);
		this.sprite.setSize(tileWidth, tileHeight);
		this.position = position.scl(1f / this.PIXELS_PER_UNIT);

		// Shift by half a tile on the x-axis
		this.position = position.add(-tileWidth / 2, 0);
	}

	/** Creates a new {@link ScrollingLayer}.
	 * @param sprite The sprite of this layer.
	 * @param position This layer's position, in pixels.
	 * @param tileSize The gap between neighbouring tiles, in pixels.
	 * @param parallax The parallax scrolling effect this layer should have.
	 * @param PIXELS_PER_UNIT The number of pixels per world unit. */
	public ScrollingLayer(Sprite sprite, Vector2 position, Vector2 tileSize, Vector2 parallax, float PIXELS_PER_UNIT){
		this(sprite, position, tileSize, PIXELS_PER_UNIT);
		// Scaled like the other inputs, so (30, 60) at 60 pixels per unit gives (0.5, 1).
		this.parallax = parallax.scl(1f / PIXELS_PER_UNIT);
	}

	/** Enables this layer to render its {@link PulsingSprite} in the form of a grid.
	 * @param spacing The spacing between each {@link PulsingSprite}, in pixels.
	 * @param gridSize The dimensions of the grid. */
	public void setGrid(Vector2 spacing, Vector2 gridSize){
		grid = true;
		this.spacing = spacing.scl(1f / PIXELS_PER_UNIT);
		this.gridSize = gridSize;
		// This is 1 or 2, fixed per setGrid call, so the layer keeps one grid pattern.
		variant = new Random().nextInt(2) + 1;
	}

	/** Renders this {@link ScrollingLayer}, tiling it across the visible width of the camera.
	 * @param camera The camera used to determine how many tiles to render.
	 * @param deltaTime Used to apply a parallax scrolling effect. */
	public void render(OrthographicCamera camera, float deltaTime){
		float cx = camera.position.x;

		// Parallax scrolling
		if(detached){
			elapsed += deltaTime;
			deltaX = elapsed - lastX;
			lastX = elapsed;
		}else{
			deltaX = cx - lastX;
			lastX = cx;
		}

		position.x += parallax.x * deltaX;

		// This is the index of the first tile at or left of the viewport's left edge, with a pitch
		// of tileWidth plus the gap.
		int i = (int)Math.floor(((cx + (tileSize.x - position.x) - camera.viewportWidth / 2) / (tileSize.x + tileWidth)));

		// firstX: offset of the first visible tile, tileX: x-position of the current tile, tileY: y-position of the row.
		float firstX = (position.x + (i - 1) * tileSize.x), tileX = tileWidth / 2 * (i * 2 - 1) + firstX, tileY = (camera.position.y - (camera.position.y * parallax.y) % (tileHeight + tileSize.y));

		do{
			if(!drawOnTop) GameContext.batch.draw(sprite, tileX, position.y + tileY, tileWidth, tileHeight);

			if(this.decorator != null){
				if(this.decorator.animation != null){
					// interval must be non-zero or this modulo throws. A negative remainder is
					// still non-zero, so every interval-th tile on either side of startIndex
					// matches.
					if((i - startIndex) % interval == 0){
						float delta = deltaTime + i % 3 / 100;
						// One decorator serves all matching tiles, so its elapsed advances once
						// per such tile each frame.
						this.decorator.sprite = this.decorator.animation.getKeyFrame(this.decorator.elapsed, Animation.ANIMATION_LOOPING);
						this.decorator.render(delta, tileX, tileY);
						decorator.elapsed += delta;
					}
				}else if(this.decorator.slider != null){
					if((i - startIndex) % interval == 0){
						SpriteSlider slider = this.decorator.slider;
						slider.x = this.decorator.position.x + tileX;
						slider.y = this.decorator.position.y + tileY;

						// Scroll the visible part of the region
						slider.offset = this.decorator.phase + slider.offset;
						slider.offset %= 1;
						slider.regionStart = slider.u + (slider.u2 - slider.u) * slider.offset;
						slider.regionEnd = this.decorator.speed * (slider.u2 / slider.width) + (slider.u2 - slider.u) * slider.offset;
						if(slider.regionEnd > slider.u2) slider.regionEnd = slider.u2;
						if(slider.regionStart > slider.u2) slider.regionStart = slider.u2;
						slider.sprites[0].setRegion(slider.regionStart, slider.v, slider.regionEnd, slider.v2);
						// The width scales with the shown U span: a span of 0.4 out of a 1.0 range
						// at width 100 gives 40.
						slider.visibleWidth = (slider.regionEnd - slider.regionStart) * slider.width / (slider.u2 - slider.u);
						slider.sprites[0].setBounds(slider.x, slider.y, slider.visibleWidth, slider.height);
						slider.sprites[0].draw(GameContext.batch);
					}
				}else if((i - startIndex) % interval == 0){
					if(grid){
						// y runs over gridSize.x and steps along x by spacing.x; x runs over
						// gridSize.y and steps along y.
						for(int y = 0; y < gridSize.x; y++){
							for(int x = 0; x < gridSize.y; x++){
								// Pseudo-random pattern that skips some grid cells
								if((x * 5 + y + i * 3 + 4 % (i * 100 + 50)) * variant % 10 >= 3) this.decorator.render(i % 3 / 100 + deltaTime, tileX + spacing.x * y, tileY + spacing.y * x);
							}
						}
					}else{
						this.decorator.render(deltaTime, tileX, tileY);
					}
				}
			}

			if(drawOnTop) GameContext.batch.draw(sprite, tileX, position.y + tileY, tileWidth, tileHeight);

			i++;

			// Prepare for next tile
			tileX += tileWidth + tileSize.x;
		}while(tileX < camera.position.x + camera.viewportWidth / 2);
	}
}
