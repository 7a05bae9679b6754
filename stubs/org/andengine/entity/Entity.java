// Stand-in for AndEngine's Entity: holds update handlers and children and updates them.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.TimerHandler;

public class Entity {

	private final List<TimerHandler> mUpdateHandlers = new ArrayList<TimerHandler>();
	private final List<Entity> mChildren = new ArrayList<Entity>();

	public void registerUpdateHandler(final TimerHandler pTimerHandler) {
		this.mUpdateHandlers.add(pTimerHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	public void attachChild(final Entity pEntity) {
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		return this.mChildren.remove(pEntity);
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void onUpdate(final float pSecondsElapsed) {
		// A handler may clear the handlers, and a child detach itself, while they run.
		for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		for (final Entity child : new ArrayList<Entity>(this.mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}
}
