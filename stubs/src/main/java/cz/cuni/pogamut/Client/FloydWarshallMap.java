/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

/** Paths between navigation points (Floyd-Warshall); 005 only declares a field of this type. */
public class FloydWarshallMap {
}
