/*
 * A level that also owns its child levels. Checking or unchecking it cascades to every child, and
 * id or point matching covers the whole group.
 */
package biz.welnorix.solmevan.models;

import java.util.ArrayList;
import java.util.List;

public class LevelParent extends Level {

	private List<Level> child;

	public LevelParent() {
		this.child = new ArrayList<Level>();
	}

	@Override
	public void setChecked(boolean isChecked)
	{
		super.setChecked(isChecked);
		for (Level l : this.child)
			l.setChecked(isChecked);
	}

	public void addChild(Level level){
		if ( this.child.contains(level) ) return;
		this.child.add(level);
	}

	public List<Level> getChildren(){
		return this.child;
	}

	public boolean containsLevelId(int levelId){
		if ( super.getId() == levelId ) return true;
		for (Level l : this.child)
			if (l.getId() == levelId) return true;
		return false;
	}

	public boolean matchesPoint(JecoPoint point)
	{
		// True when the point's own level id, or any of its multilayer ids, equals this level's id
		// or a child's. For example, a point at level 7 matches a parent that has child 7.
		if (super.getId() == point.getIdLevel() || point.getMultilayersIds().contains(super.getId()))
			return true;
		for (Level l : this.child)
			if (l.getId() == point.getIdLevel() || point.getMultilayersIds().contains(l.getId()))
				return true;
		return false;
	}

}
