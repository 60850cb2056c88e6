/* Stand-in for the AndEngine engine (stubs/): written from the game's calls; it draws nothing. */
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.IEntity;

/** A list of entities, updated in the order they were added. */
public class Layer implements ILayer {
	private final List<IEntity> mEntities = new ArrayList<IEntity>();

	@Override
	public void addEntity(final IEntity pEntity) {
		mEntities.add(pEntity);
	}

	@Override
	public boolean removeEntity(final IEntity pEntity) {
		return mEntities.remove(pEntity);
	}

	@Override
	public IEntity getEntity(final int pIndex) {
		return mEntities.get(pIndex);
	}

	@Override
	public int getEntityCount() {
		return mEntities.size();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (IEntity entity : new ArrayList<IEntity>(mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}
}
