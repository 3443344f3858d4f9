/**
 * Declares the cpuusage module, with no requires or exports clauses, so it depends only on
 * java.base.
 */
module cpuusage {
}
