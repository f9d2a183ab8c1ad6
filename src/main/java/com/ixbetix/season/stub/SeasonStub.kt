/*
 * Declares SeasonStub, an empty class with no members or behavior.
 */
package com.ixbetix.season.stub

class SeasonStub
