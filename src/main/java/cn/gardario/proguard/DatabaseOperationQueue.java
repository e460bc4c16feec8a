package cn.gardario.proguard;

import android.content.Context;

import java.util.LinkedList;

/**
 * Runs database tasks one at a time on a background thread, in the order they were added.
 */
public class DatabaseOperationQueue
{
	private LinkedList<DatabaseTask> pending = new LinkedList();

	private Context context = null;
	private boolean running = false;
	private Thread worker = null;

	public DatabaseOperationQueue(Context paramContext)
	{
		this.context = paramContext;
	}

	public void enqueue(DatabaseTask paramDatabaseTask)
	{

		// The list and the running flag are read from several threads without a common lock, so a
		// second worker can start before the first sets running.
		this.pending.add(paramDatabaseTask);

		if (!this.running)
		{

			this.worker = new Thread(new DrainTask());

			// Thread priority 10 is the maximum.
			this.worker.setPriority(10);

			this.worker.setName("DataBaseOperateCenter");

			this.worker.start();

		}

	}

	private class DrainTask implements Runnable
	{

		public void run()
		{

			DatabaseOperationQueue.this.running = true;

			if (DatabaseOperationQueue.this.pending.size() > 0)
			{

				DatabaseWriter localWriter = DatabaseWriter
						.getInstance(DatabaseOperationQueue.this.context);

				localWriter.ensureOpen();

				while (DatabaseOperationQueue.this.pending.size() > 0)
				{

					DatabaseTask localDatabaseTask;

					// Each task runs while holding the list lock, so enqueue does not take this
					// lock and is not blocked by it.
					synchronized (DatabaseOperationQueue.this.pending)
					{

						if (DatabaseOperationQueue.this.pending.isEmpty())
							continue;

						localDatabaseTask = (DatabaseTask) DatabaseOperationQueue.this.pending
								.getFirst();

						// A task's transaction is held under the writer's lock: a write from another
						// thread then waits for the lock instead of holding it while it waits for the
						// transaction's connection (which deadlocked against endTransaction).
						if (localDatabaseTask != null)
							synchronized (localWriter.lock)
							{
								localDatabaseTask.execute2(localWriter);
							}

						// The task is removed only after it has run, so an exception leaves it at
						// the head and ends the worker.
						DatabaseOperationQueue.this.pending.removeFirst();

					}

				}

				// The shared writer is closed after every drain and reopened by the next one.
				localWriter.close();

			}

			DatabaseOperationQueue.this.running = false;

		}
	}
}
