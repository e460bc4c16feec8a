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

		// The list and the running flag are guarded by the list lock, so only one worker runs at a
		// time.
		synchronized (this.pending)
		{

			this.pending.add(paramDatabaseTask);

			if (!this.running)
			{

				this.running = true;

				this.worker = new Thread(new DrainTask());

				// Thread priority 10 is the maximum.
				this.worker.setPriority(10);

				this.worker.setName("DataBaseOperateCenter");

				this.worker.start();

			}

		}

	}

	private class DrainTask implements Runnable
	{

		public void run()
		{

			boolean done = false;

			try
			{

				while (!done)
				{

					DatabaseWriter localWriter = DatabaseWriter
							.getInstance(DatabaseOperationQueue.this.context);

					localWriter.ensureOpen();

					try
					{

						while (true)
						{

							DatabaseTask localDatabaseTask;

							// The list lock is held only to read the head, so enqueue is not
							// blocked while a task runs.
							synchronized (DatabaseOperationQueue.this.pending)
							{

								if (DatabaseOperationQueue.this.pending.isEmpty())
									break;

								localDatabaseTask = (DatabaseTask) DatabaseOperationQueue.this.pending
										.getFirst();

							}

							try
							{

								// A task's transaction is held under the writer's lock: a write from another
								// thread then waits for the lock instead of holding it while it waits for the
								// transaction's connection (which deadlocked against endTransaction).
								if (localDatabaseTask != null)
									synchronized (localWriter.lock)
									{
										localDatabaseTask.execute2(localWriter);
									}

							}
							finally
							{

								// The task is removed after it has run, even if it throws; an exception
								// then ends the worker and the next enqueue starts a new one.
								synchronized (DatabaseOperationQueue.this.pending)
								{
									DatabaseOperationQueue.this.pending.removeFirst();
								}

							}

						}

					}
					finally
					{

						// The shared writer is closed after every drain and reopened by the next one.
						localWriter.close();

					}

					// Tasks added while the writer was closing are drained before the worker ends.
					synchronized (DatabaseOperationQueue.this.pending)
					{
						if (DatabaseOperationQueue.this.pending.isEmpty())
						{
							DatabaseOperationQueue.this.running = false;
							done = true;
						}
					}

				}

			}
			finally
			{

				if (!done)
					synchronized (DatabaseOperationQueue.this.pending)
					{
						DatabaseOperationQueue.this.running = false;
					}

			}

		}
	}
}
