package com.bravevo.ecom.db.model

/**
 * An order's pick location is one of the shop's come-and-take addresses.
 */
typealias PickLocation = ComeAndTakeAdress
