					/**
					 * Requests an in-app review and passes the outcome to a completion runnable
					 * run on the main thread. Without a service, the task is created already
					 * failed with a review exception; otherwise a request is posted to the
					 * service's handler and the source's task is used.
					 */
					Object[] logArgs = new Object[1];
					InAppReviewManager manager = new InAppReviewManager(context);
					ReviewTaskFactory factory = new ReviewTaskFactory(manager);
					InAppReviewManager reviewManager = (InAppReviewManager) factory.manager;
					logArgs[0] = reviewManager.packageName;
					ReviewLogger logger = InAppReviewManager.logger;
					logger.logMessage("requestInAppReview (%s)", logArgs);
					ReviewService service = reviewManager.service;
					ReviewTask task;
					/**
					 * A null service means no request can be sent, so the task fails at once with
					 * code -1.
					 */
					if (service == null) {
						Object[] errorArgs = new Object[0];
						if (Log.isLoggable("PlayCore", 6)) {
							Log.e("PlayCore",
									ReviewLogger.format(logger.prefix,
									"Play Store app is either not installed or not the official version", errorArgs));
						}
						Locale locale = Locale.getDefault();
						Integer errorCode = -1;
						HashMap messages = ReviewErrorCodes.messages;
						Integer messageKey = -1;
						String message = String.format(locale, "Review Error(%d): %s", errorCode,
								!messages.containsKey(messageKey) ? ""
								: (String) messages.get(messageKey)
								+ " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
								+ (String) ReviewErrorCodes.anchors.get(messageKey) + ")");
						// Sized for the text exactly: two characters for "-1", two for ": ", then
						// the message.
						int capacity = String.valueOf(-1).length() + 2 + message.length();
						String text = StringUtils.concat(new StringBuilder(capacity), "-1: ", message);
						ReviewException exception = new ReviewException(text);
						task = new ReviewTask();
						task.setException(exception);
					} else {
						ReviewTaskSource source = new ReviewTaskSource();
						ReviewCompleteCallback callback = new ReviewCompleteCallback(reviewManager, source, source);
						ReviewRequestRunnable request = new ReviewRequestRunnable(service, source, source, callback);
						// Posted rather than run inline, so the task read next may still be
						// pending.
						service.getHandler().post(request);
						task = source.task;
					}
					ReviewCallbackRunnable onComplete = new ReviewCallbackRunnable(resumeUpdates, converter, factory, (byte) 0);
					task.getClass();
					MainThreadExecutor executor = Executors2.mainExecutor;
					ReviewTaskListener listener = new ReviewTaskListener(executor, onComplete);
					task.listeners.add(listener);
					/**
					 * Called after the listener is added, so a task that already holds its result
					 * can still reach it.
					 */
					task.notifyListeners();
