// Stand-in for an obfuscated type of the speech SDK (unnamed.bf): the audio system's event kinds;
// a is "audio stopped".
package unnamed;

public enum bf {
	a
}
