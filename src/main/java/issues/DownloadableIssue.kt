package issues

import issue.BaseIssue

/**
 * An issue whose content package is downloaded and opened in the reader.
 */
interface DownloadableIssue : BaseIssue
