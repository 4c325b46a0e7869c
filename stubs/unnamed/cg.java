// Stand-in for an obfuscated type of the speech SDK (unnamed.cg): a task its audio system runs.
package unnamed;

public interface cg {
	void run();
}
