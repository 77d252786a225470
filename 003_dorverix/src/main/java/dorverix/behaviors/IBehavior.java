package dorverix.behaviors;

/**
 * A behavior is chosen each tick by comparing GetPriority values; the winner's Run is executed.
 */
public interface IBehavior 
{
	// Executes the behavior
	void Run();
	
	// Returns behavior priority for given variables
	int GetPriority();
        
        // A human-readable name
        @Override
        String toString();
}
