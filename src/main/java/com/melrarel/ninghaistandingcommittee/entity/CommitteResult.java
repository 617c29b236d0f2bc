package com.melrarel.ninghaistandingcommittee.entity;

/**
 * Named by StandingCommitteeService only; no screen reads its fields.
 */
public class CommitteResult {
}
