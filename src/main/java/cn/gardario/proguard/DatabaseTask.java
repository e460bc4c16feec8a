/*
 * Unit of work that a queue worker runs with the shared writer, while holding the writer's lock.
 */
package cn.gardario.proguard;

public abstract interface DatabaseTask
{
	public abstract void execute2(DatabaseWriter paramDatabaseWriter);
}
