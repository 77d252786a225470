package goer;

import cz.cuni.pogamut.MessageObjects.NavPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the path which is traversed by Goer object.
 * 
 */
public class GoerPath {

	/**
	 * List to keep all of the path points.
	 */
	private List<NavPoint> path;
	/**
	 * Position in the path list.
	 */
	private int pathPosition;

	/**
	 * Constructor setting the path.
	 * @param path: The path which will be handled by Goer.
	 */
	public GoerPath(List<NavPoint> path) {
		// A null list becomes an empty path; any other list is stored as given, so later changes
		// to it show through.
		if (path == null) {
			this.path = new ArrayList<NavPoint>();
		} else {
			this.path = path;
		}
		this.pathPosition = 0;
	}

	/**
	 * Constructor setting only one navpoint in the path.
	 * @param navPoint: The only navpoint of the path which will be handled by Goer.
	 */
	public GoerPath(NavPoint navPoint) {
		this.path = new ArrayList<NavPoint>();
		this.path.add(navPoint);
		this.pathPosition = 0;
	}

	/**
	 * Gets the current path navigation point.
	 * @return NavPoint: the path navigation point which is in the list at position pathPosition.
	 */
	public NavPoint getCurrentNavPoint() {
		// Null only for an empty path, since the position otherwise never passes the last index.
		if (this.pathPosition >= path.size()) {
			return null;
		}
		return path.get(pathPosition);
	}

	/**
	 * Increases path's position as Goer traverses the path.
	 * @return bool value, depending on the result of the operation.
	 */
	public boolean nextNavPoint() {
		// The position stops at the last node: with three nodes it goes 0, 1, 2, and the third
		// call returns false.
		if (this.pathPosition + 1 < this.path.size()) {
			this.pathPosition++;
			return true;
		}
		return false;
	}

	/**
	 * Property to get the starting point in the path.
	 */
	public NavPoint getFrom() {
		// Throws IndexOutOfBoundsException on an empty path, as does getTo().
		return this.path.get(0);
	}

	/**
	 * Property to get the ending point in the path.
	 */	
	public NavPoint getTo() {
		return this.path.get(this.size()-1);
	}

	/**
	 * Gets the path size.
	 * @return int: size of the path.
	 */
	public int size() {
		return path.size();
	}

	/**
	 * Sets path position to the starting position.
	 */
	public void restart() {
		pathPosition = 0;
	}

	/**
	 * Gets the element of the path.
	 * @param index: Position of the requested path element.
	 * @return NavPoint: Navigation point which is on the position of the index in the list.
	 */
	public NavPoint get(int index) {
		if (path != null) {
			return path.get(index);
		}
		throw new IndexOutOfBoundsException("Index for the path node is out of bounds.");
	}
}
