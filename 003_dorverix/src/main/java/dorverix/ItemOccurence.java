/*
 * Pairs an item with a long timestamp, printed as "timestamp: item".
 */
package dorverix;

class ItemOccurence<T> {
	protected T item;
	protected long timestamp;
	
	public ItemOccurence(T item_, long timestamp_)
	{
		item=item_;
		timestamp=timestamp_;
	}
	
	@Override
	public String toString()
	{
		return String.format("%d: %s", timestamp, item.toString());
	}
}
